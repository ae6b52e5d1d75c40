#!/usr/bin/env bash
# Android's part of the build, run by Maven before compiling (pom.xml, generate-sources): the
# AARs (copied to target/aar) are unpacked, their classes go to one folder on the class path, and
# Debian's aapt links the app's res/ with theirs, writing R for the app and for each library
# package and the resource file that Robolectric reads (named in test_config.properties).
set -euo pipefail
target=$1
framework=$2
rm -rf "$target/aar-classes" "$target/generated-sources/r" "$target"/aar/*/
mkdir -p "$target/aar-classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res=(-S src/main/res)
packages=()
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}/
    unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/aar-classes"; fi
    done
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        # aapt 10 reads an id as <item type="id">, not as the <id> tag that newer AARs use
        find "$aar"res -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$aar"res)
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
    fi
done

aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

here=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.melvelor.riddle
PROPERTIES
