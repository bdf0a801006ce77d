#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into target/aar-classes, res into target/aar-res),
# then runs aapt: R.java for the app, for com.sollarix.core and for every AAR package, and the .ap_ that Robolectric reads.
# Usage: aapt.sh <basedir> <target>
set -euo pipefail
base=$1; target=$2
app=com.welravia.clancyquay
classes=$target/aar-classes; resroot=$target/aar-res
rm -rf "$classes" "$resroot" "$target/aapt" "$target/generated-sources/r"
mkdir -p "$classes" "$resroot" "$target/aapt" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
packages=com.sollarix.core
resargs=()
for kind in main test; do
  for aar in "$target"/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$resroot/$name
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    out=$classes; [ $kind = test ] && out=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
      # Kotlin finds a library's top-level functions (androidx.core.os.bundleOf) through its .kotlin_module
      [ -e "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true; }
    done
    [ $kind = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      find "$dir/res" -name '*.xml' ! -path '*values*' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
      resargs+=(-S "$dir/res")
      pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      packages=$packages:$pkg
    fi
  done
done
cp -r "$classes"/. "$target/classes/"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
cp "$base/src/main/AndroidManifest.xml" "$target/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resargs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/aapt/resources.ap_"
rm -rf "$target/aars"
