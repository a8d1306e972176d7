#!/usr/bin/env bash
# Makes R.java (for im.rivers.client, im.rivers.backend and each library with resources) and the
# resource APK that Robolectric loads, with Debian's aapt, from src/main/res and the unpacked AARs.
# Called by pom.xml in generate-sources: aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target="$1"; framework="$2"; base="$(cd "$(dirname "$0")" && pwd)"
res=(-S "$base/src/main/res")
packages=(im.rivers.backend)
for aar in "$target"/aar/*/; do
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  if [ -s "$aar/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" "${assets[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  2> >(grep -v 'Invalid ID 0x00000000' >&2)
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=im.rivers.client
PROPS
