#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks each AAR's classes into the class
# output, so that they are on the compile and test class path, and runs Debian's aapt over the
# app's resources and every AAR's, writing R.java and the resource table that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aar-unpacked
mkdir -p "$target/classes" "$target/generated-sources/r"
resources=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ]; then
        # Debian's aapt knows ids and unitless dimensions in values files only in their long form.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's|<id name=\("[^"]*"\)[[:space:]]*/>|<item type="id" name=\1/>|g' \
            -e 's|<dimen name=\("[^"]*"\)>\([-0-9.]*\)</dimen>|<item type="dimen" format="float" name=\1>\2</item>|g' {} +
        resources+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${resources[@]}" \
    -I "$framework" --custom-package com.vellaza --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
