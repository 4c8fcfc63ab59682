package com.alvetra.caponate.kt.util.externaltrigger

import com.alvetra.caponate.kt.model.BinaryReader

/**
 * A beacon trigger: its name (ExternalTrigger) and nothing more.
 */
class BeaconExternalTrigger(binaryReader: BinaryReader) : ExternalTrigger(binaryReader)
