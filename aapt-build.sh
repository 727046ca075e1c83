#!/bin/bash
# Called by pom.xml at generate-sources: unpacks the AARs that maven-dependency-plugin copied into
# target/aars, puts their classes on the class paths, and makes R and the resource apk with aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target

unpack() { # $1: folder of the copied AARs, $2: classes folder they join
    mkdir -p "$2"
    for aar in "$1"/*/*.aar; do
        d="${aar%.aar}"
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

res=() packages=()
for d in $T/aars/main/*/*/; do
    if [ -d "$d/res" ]; then
        # Debian's aapt (Android 10) rejects the <id name="..."/> shorthand
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $T/generated-sources/r -F $T/app.ap_
# Robolectric finds the resources through this file on the test class path
echo "android_resource_apk=$PWD/$T/app.ap_" > $T/test-classes/com/android/tools/test_config.properties
