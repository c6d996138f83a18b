#!/usr/bin/env bash
# Puts the classes of every AAR of the build on the class path and makes R with Debian's aapt.
# Usage: aars.sh <aar dir> <classes dir> <test classes dir> <R source dir> <resources.ap_>
set -e
aars=$1; classes=$2; testclasses=$3; gen=$4; apk=$5
for f in "$aars"/*/*.aar; do
    d=${f%.aar}
    c=$classes
    case $f in */test/*) c=$testclasses ;; esac
    mkdir -p "$d" "$c" "$gen"
    (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$c" && jar xf "$j")
    done
done
res=()
pkgs=()
for d in "$aars"/main/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk" --extra-packages "$extra"
