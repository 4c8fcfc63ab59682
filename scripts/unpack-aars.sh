#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has copied the AARs flat
# into target/aar/main and target/aar/test. Puts each AAR's classes into target/classes (main) or
# target/test-classes (test), then compiles the app's resources with the AARs' ones through Debian's aapt
# into the R classes (target/generated-sources/r) and the resource apk, with the assets, that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar/x $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for kind in main test; do
  out=$T/classes
  [ $kind = test ] && out=$T/test-classes
  for aar in $T/aar/$kind/*.aar; do
    d=$T/aar/x/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
    for jar in "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -f "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
    if [ -d "$d/res" ]; then
      # Debian's aapt (Android 10) reads neither <id name=".."/> nor the API 31 attribute android:lStar
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' -e 's|<attr name="android:lStar"\s*/>||g' {} +
      res+=(-S "$d/res")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/caponate.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/caponate.apk
android_custom_package=com.alvetra.caponate
PROPS
