#!/usr/bin/env bash
# Turns the AARs copied by maven-dependency-plugin (target/aar/{main,test}/*.aar) into what javac and Robolectric use:
#   classes.jar (+ libs/*.jar) -> target/classes (main AARs) or target/test-classes (test-only AARs)
#   res/ of the app and the AARs -> aapt -> target/resources.ap_ + R.java for the app and every AAR package
#   target/test-classes/com/android/tools/test_config.properties -> Robolectric reads resources from that APK
# Usage: android-res.sh <target-dir> [extra R package ...]
set -euo pipefail
T=$1; shift
B=$(cd "$(dirname "$0")" && pwd)
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$B/src/main/AndroidManifest.xml
pkg() { grep -o 'package="[^"]*"' "$1" | head -1 | cut -d'"' -f2; }
APP_PKG=$(pkg "$MANIFEST")

mkdir -p "$T/classes" "$T/test-classes/com/android/tools"
pkgs=("$@")
res=(-S "$B/src/main/res")
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for a in "$T"/aar/$scope/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}/; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
    [ $scope = test ] && continue
    [ -d "${d}res" ] && res+=(-S "${d}res")
    pkgs+=("$(pkg "${d}AndroidManifest.xml")")
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v "^$APP_PKG\$" | sort -u | paste -sd:)

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${res[@]}" -A "$B/src/main/assets" -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"

echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
