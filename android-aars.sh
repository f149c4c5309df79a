#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the classes of each AAR that Maven copied to target/aar
# (main ones to target/classes, test ones to target/test-classes), then builds R and the resource
# table target/resources.ap_ from src/main/res and the AARs' resources with Debian's aapt.
# $1: the framework-res.apk to build against.
set -euo pipefail
framework=$1
target=target
rm -rf "$target/aar/x" "$target/generated-sources/r"
mkdir -p "$target/aar/x" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=()
for kind in main test; do
    out=$target/classes
    [ "$kind" = test ] && out=$target/test-classes
    for aar in "$target/aar/$kind"/*.aar; do
        dir=$target/aar/x/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        if [ "$kind" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
