#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, merges their classes into target/aar-classes,
# and runs Debian's aapt over src/main/res, stubs/*/res and the AARs' res: R.java for the app, for
# com.zenvabex.common and for every AAR package (target/generated-sources/r), and the resources apk
# that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if [ ! -f "$T/aar-classes.stamp" ]; then
  rm -rf "$T/aar" "$T/aar-classes" "$T/aar-res"
  mkdir -p "$T/aar" "$T/aar-classes"
  for f in "$T"/aar-files/*.aar; do
    n=$(basename "$f" .aar)
    mkdir -p "$T/aar/$n"
    unzip -q -o "$f" -d "$T/aar/$n"
    for j in "$T/aar/$n/classes.jar" "$T/aar/$n"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d "$T/aar-classes"
    done
  done
  # aapt (v1) reads resources written for aapt2 only after three plain rewrites.
  python3 build/aar_res.py "$T/aar" "$T/aar-res"
  touch "$T/aar-classes.stamp"
fi

res_dirs=(-S src/main/res)
for d in stubs/*/res; do [ -d "$d" ] && res_dirs+=(-S "$d"); done
packages=com.zenvabex.common
for d in "$T"/aar-res/*/; do
  n=$(basename "$d")
  res_dirs+=(-S "$d")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$n/AndroidManifest.xml" | head -1)
  packages="$packages:$p"
done
for d in stubs/*/res; do
  [ -f "$(dirname "$d")/package" ] && packages="$packages:$(cat "$(dirname "$d")/package")"
done

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_dirs[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$packages"

# aapt (v1) refuses asset names outside ASCII (the code opens local/G位.html, destination/gd/广州市.txt):
# the assets go into the resources apk after linking.
if [ -d src/main/assets ]; then
  python3 - "$T/resources.ap_" src/main <<'PY'
import os, sys, zipfile
with zipfile.ZipFile(sys.argv[1], 'a', zipfile.ZIP_DEFLATED) as z:
    for d, _, files in os.walk(os.path.join(sys.argv[2], 'assets')):
        for f in sorted(files):
            p = os.path.join(d, f)
            z.write(p, os.path.relpath(p, sys.argv[2]))
PY
fi
