#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, or
# target/test-classes for test-only ones) and makes R with Debian's aapt from the app's
# resources plus every AAR's.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar/unpacked $T/generated-sources/r
mkdir -p $T/aar/unpacked $T/classes $T/test-classes $T/generated-sources/r

res_args=()
packages=()
for aar in $T/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/unpacked/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    out=$T/test-classes
    [ -f "$T/aar/main/$name.aar" ] && out=$T/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "$out" = $T/classes ]; then
        # aapt v1 does not take <id name="x"/> in values
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$extra"
