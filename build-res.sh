#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that copy-dependencies left in target/aar,
# puts their classes on the class paths and makes R and the compiled resources with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res_args=()
packages=()
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    x="$T/aar-x/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
    done
    if [ "$scope" = main ] && [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      # aapt 10 rejects <id name="x"/> in values files
      { grep -rl '<id name=' "$x/res" || true; } | xargs -r sed -i 's/<id name=\("[^"]*"\)\s*\/>/<item type="id" name=\1\/>/g'
      pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"
      packages+=("$pkg")
      # uCrop's support appcompat and androidx appcompat share most resource names: the support
      # library's own files come first (aapt keeps the first), as its code is the one that shows them,
      # and androidx appcompat's copies of the 11 enum and flag attributes that aapt refuses to
      # define twice become references to the support library's.
      if [[ $pkg == android.support.* ]]; then res_args=(-S "$x/res" "${res_args[@]}"); else res_args+=(-S "$x/res"); fi
      if [ "$pkg" = androidx.appcompat ]; then
        perl -0pi -e 's#<attr (?:format="[^"]*" )?name="(navigationMode|displayOptions|tickMarkTintMode|actionBarSize|buttonTintMode|showDividers|showAsAction|thumbTintMode|trackTintMode|buttonGravity|backgroundTintMode)"(?: format="[^"]*")?>.*?</attr>#<attr name="$1"/>#gs' "$x/res/values/values.xml"
      fi
    fi
  done
done
extra=()
if [ ${#packages[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")"); fi
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" "${extra[@]}" -F "$T/resources.ap_"
