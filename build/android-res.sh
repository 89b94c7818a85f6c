#!/bin/bash
# Usage: bash build/android-res.sh <build dir> <path-separated .aar list> <class path holding jetifier>
# - unpacks every AAR into <build dir>/aar/<name>/ and its classes.jar (+ libs/*.jar) into <build dir>/classes
#   (the refresh layout's AARs still name the support library: their classes are jetified first)
# - aapt 1: links app res + all AAR res against Debian's framework-res.apk into <build dir>/app.ap_,
#   writes R.java for the app, every AAR package and com.ljb.mvp, compiled into <build dir>/classes
set -euo pipefail
T=$1; mkdir -p $T/aar $T/classes $T/generated-sources/r
res=(-S src/main/res); pkgs=(com.ljb.mvp)
for f in ${2//:/ }; do
  d=$T/aar/$(basename "$f" .aar)/
  rm -rf "$d"; unzip -q -o "$f" -d "$d"
  case "$f" in *scwang90*)
    java -cp "$3" build/Jetify.java "${d}classes.jar" "${d}classes-x.jar" >/dev/null
    mv "${d}classes-x.jar" "${d}classes.jar";;
  esac
  for j in "$d"classes.jar "$d"libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes; fi; done
  if [ -d "${d}res" ]; then
    # aapt 1 does not know the <id name=".."/> shorthand that newer AARs use
    find "${d}res" -path '*/values*/*.xml' -exec sed -i 's#<id name=#<item type="id" name=#g' {} +
    res+=(-S "${d}res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/app.ap_
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
