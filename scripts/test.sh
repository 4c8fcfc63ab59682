#!/usr/bin/env bash
# Builds Caponate and runs its tests (arguments go to Maven). Installs Debian's aapt and android-framework-res
# first when they are missing (apt, as root).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
mvn -B "$@" test
