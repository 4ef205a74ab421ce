#!/usr/bin/env bash
# Unpacks the Android archives (aar) that Maven copied into target/aar: their classes go to target/classes,
# their res/ folders to aapt. Then aapt builds R (app and libraries) and the resource package Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
aar=$target/aar
mkdir -p "$target/classes" "$aar/test/classes" "$target/generated-sources/r"
res_args=()
packages=()
for f in "$aar"/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    unzip -q -o "$f" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$target/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
for f in "$aar"/test/*.aar; do
  unzip -q -o "$f" classes.jar -d "${f%.aar}"
  unzip -q -o "${f%.aar}/classes.jar" -d "$aar/test/classes"
done
# the app's assets: the Roboto fonts that FontManager loads come from Debian's fonts-roboto-unhinted
mkdir -p "$target/assets/fonts"
cp /usr/share/fonts/truetype/roboto/unhinted/RobotoTTF/Roboto-{Regular,Italic,Bold,Light}.ttf "$target/assets/fonts/"
extra=$(IFS=:; echo "${packages[*]}:com.jalladex")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -A "$target/assets" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
