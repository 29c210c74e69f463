#!/usr/bin/env bash
# Part of the Maven build (generate-sources): unpacks each AAR that Maven copied to
# target/aar-files (Maven puts no AAR on a class path) and the AWS jars, puts their classes in
# target/classes, where javac and the tests find them, and runs Debian's aapt over
# src/main/res and the AARs' res/ to make
# R.java for com.ixvevio and each library package, and the resource package Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-libs" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

unjar() { unzip -qqo "$1" -x "META-INF/*" -d "$2" 2>/dev/null || [ $? -eq 11 ]; }  # 11: the jar has no META-INF

res_args=() packages=()
for f in "$T"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$T/aar/$name"
  if [ ! -f "$dir/AndroidManifest.xml" ]; then
    mkdir -p "$dir"
    unzip -qo "$f" 'classes.jar' 'AndroidManifest.xml' 'res/*' 'libs/*' -d "$dir" 2>/dev/null || true
    case "$name" in
      *.test.*) out="$T/test-libs" ;;   # brought by Robolectric, for the tests only
      *) out="$T/classes" ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unjar "$jar" "$out"
    done
  fi
  case "$name" in *.test.*) continue ;; esac
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# the AWS jars, copied by Maven without their POMs (see pom.xml)
for jar in "$T"/aar-files/*.jar; do
  stamp="$T/aar/$(basename "$jar").done"
  [ -f "$stamp" ] || { unjar "$jar" "$T/classes"; touch "$stamp"; }
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -F "$T/ixvevio.ap_"

# how Robolectric finds the app in a Maven build
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/ixvevio.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ixvevio
PROPS
