#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries into target/classes,
# makes Java from src/main/aidl with Debian's aidl and R from the app's and the libraries'
# resources with Debian's aapt (target/resources.ap_ is what Robolectric loads).
set -euo pipefail
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r" "$T/generated-sources/aidl"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/generated-sources/aidl"
res=(-S src/main/res)
pkgs=()
for a in "$T"/aars/*.aar; do
    d="$T/aar-x/$(basename "$a" .aar)"
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
    done
    if [ -d "$d/res" ]; then
        # aapt 1 does not know the <id name="x"/> tag of newer libraries
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
done
aidl --lang=java -Isrc/main/aidl -o"$T/generated-sources/aidl" $(find src/main/aidl -name '*.aidl')
aapt package -f -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$FW" \
    --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -m -J "$T/generated-sources/r" -F "$T/resources.ap_"
