#!/usr/bin/env bash
# Turns the project's AAR dependencies into something javac, aapt and Robolectric can use.
# Maven resolves AARs but cannot unpack them (plexus-archiver has no 'aar' unarchiver) and puts
# none on a class path. Run by exec-maven-plugin in generate-sources:
#   aapt.sh TARGET LOCAL_REPO MANIFEST APP_RES FRAMEWORK_RES_APK
# Reads  (written by maven-dependency-plugin:build-classpath, ':'-separated, class-path order)
#        TARGET/aar/compile.txt       compile+runtime AARs
#        TARGET/aar/classes-only.txt  compile+runtime AARs whose res/ is left out (AndroidX)
#        TARGET/aar/test.txt          test-scope AARs (androidx.test:monitor, ... from Robolectric)
# Writes TARGET/aar/<group>/<artifact>/<version>/   each AAR unpacked (once)
#        TARGET/classes, TARGET/test-classes        the AARs' classes.jar and libs/*.jar contents
#        TARGET/generated-sources/aapt              R.java of the app and of each AAR package
#        TARGET/resources.ap_                       resources.arsc, compiled res/, assets/, binary
#                                                   manifest: Robolectric's android_resource_apk
set -euo pipefail

target=$1 repo=$2 manifest=$3 app_res=$4 framework=$5
app_assets=${manifest%/*}/assets
aars=$target/aar
gen=$target/generated-sources/aapt
apk=$target/resources.ap_

extract() {  # ZIP DIR
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -q -o "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

# Unpacks each AAR of a list once and copies its classes into CLASSES_DIR;
# sets unpacked_dirs to the unpacked directories, in list order.
unpack() {  # LIST_FILE CLASSES_DIR
  local f rel dir jar
  local -a files=()
  unpacked_dirs=()
  if [[ -s $1 ]]; then IFS=: read -r -a files < "$1" || true; fi
  for f in "${files[@]}"; do
    rel=${f#"$repo"/}
    dir=$aars/${rel%/*}
    if [[ ! -f $dir/.unpacked || $f -nt $dir/.unpacked ]]; then
      rm -rf "$dir"
      extract "$f" "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [[ -f $jar ]]; then extract "$jar" "$2"; fi
      done
      rm -f "$2/META-INF/MANIFEST.MF"
      touch "$dir/.unpacked"
    fi
    unpacked_dirs+=("$dir")
  done
}

package_of() {  # AAR_DIR: its package, if its R.txt is not empty
  if [[ ! -e $1/R.txt || -s $1/R.txt ]]; then
    sed -n 's/.*\(^\|[[:space:]]\)package="\([^"]*\)".*/\2/p' "$1/AndroidManifest.xml" | head -n1
  fi
}

mkdir -p "$aars" "$target/classes" "$target/test-classes"
unpack "$aars/test.txt" "$target/test-classes"
unpack "$aars/classes-only.txt" "$target/classes"
classes_only_dirs=("${unpacked_dirs[@]}")
unpack "$aars/compile.txt" "$target/classes"
lib_dirs=("${unpacked_dirs[@]}")

# Nothing newer than the last resources.ap_? Then R.java is current too.
inputs=("$manifest" "$app_res" "$aars/compile.txt" "$aars/classes-only.txt" "${BASH_SOURCE[0]}")
[[ -d $app_assets ]] && inputs+=("$app_assets")
if [[ -f $apk && -d $gen && -z $(find "${inputs[@]}" -newer "$apk" -print -quit) ]]; then
  echo "aapt: resources up to date"
  exit 0
fi

# App res first (aapt gives the leftmost -S priority), then the libraries in Maven's order
# (a library before the ones it depends on). Every library whose R.txt is not empty gets its
# own R class, e.g. android.support.v7.appcompat.R, with the app's final ids.
res_args=(-S "$app_res")
asset_args=()
[[ -d $app_assets ]] && asset_args+=(-A "$app_assets")
packages=()
for dir in "${lib_dirs[@]}"; do
  [[ -d $dir/res ]] && res_args+=(-S "$dir/res")
  [[ -n $(ls -A "$dir/assets" 2>/dev/null) ]] && asset_args+=(-A "$dir/assets")
  packages+=("$(package_of "$dir")")
done
for dir in "${classes_only_dirs[@]}"; do
  packages+=("$(package_of "$dir")")
done
packages+=(com.fenlezo.pickertime)  # the app's time picker uses its own R
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd: -)

rm -rf "$gen"
mkdir -p "$gen"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$apk"
