/*
 * A row container: ContainerElement.decode checks for this class and builds every child as a
 * VerticalContainerElement.
 */
package com.alvetra.caponate.kt.model.element

import com.alvetra.caponate.kt.model.BinaryReader
import com.alvetra.caponate.kt.model.interfaces.ParentInterface

class HorizontalContainerElement(binaryReader: BinaryReader, parentInterface: ParentInterface ) : ContainerElement(binaryReader,parentInterface) {


}
