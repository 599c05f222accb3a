#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin:copy-dependencies
# put every AAR in target/aar/<scope>/<artifact>-<version>.aar (Maven puts no AAR on a class path).
#  - unpacks each AAR; its classes.jar (+ libs/*.jar) goes into target/classes, or target/test-classes for
#    test-scoped AARs (androidx.test:monitor ...), so javac and surefire see them
#  - runs Debian's aapt over src/main/res + every AAR's res/: R.java for the app and for every AAR package
#    (--extra-packages) into target/generated-sources/r, and the binary resource apk target/resources.ap_
#    that Robolectric loads (src/test/resources/com/android/tools/test_config.properties)
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "aapt.sh: installing aapt android-framework-res unzip"
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  else
    echo "aapt.sh: run first: apt-get install -y aapt android-framework-res unzip" >&2; exit 1
  fi
fi
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=() pkgs=()
for aar in "$T"/aar/*/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  case $aar in "$T"/aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2's shorthand <id name="x"/> (lifecycle 2.3, savedstate 1.1) is unknown to aapt 1: rewrite it
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F "$T/resources.ap_"
# forget this build's AARs, so a changed dependency version leaves no stale AAR behind next time
rm -rf "$T/aar"
