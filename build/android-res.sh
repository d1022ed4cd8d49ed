#!/usr/bin/env bash
# Puts the AAR libraries on the class path and compiles the resources with Debian's aapt.
# Run by Maven in generate-sources: android-res.sh <build dir> <framework-res.apk>
# - each AAR's classes.jar (and libs/*.jar) is unpacked into <build dir>/classes, test-only AARs
#   into <build dir>/test-aar-classes (on the tests' class path, out of Surefire's scan);
# - src/main/res plus every AAR's res/ go through aapt into R.java files (the app's and one per
#   library package) and <build dir>/resources.ap_, which Robolectric loads through
#   com/android/tools/test_config.properties.
set -euo pipefail
out=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$out/aar
rm -rf "$aars" "$out/classes" "$out/test-aar-classes" "$out/generated-sources/r"
mkdir -p "$aars" "$out/classes" "$out/test-classes" "$out/test-aar-classes" "$out/generated-sources/r"

split() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
runtime=$(split "$out/aars-runtime.txt")
testonly=$(split "$out/aars-test.txt" | grep -vxF -f <(echo "$runtime") || true)

res_args=()
packages=()
unpack() { # aar, classes dir
  local name dir
  name=$(basename "$1" .aar)
  dir=$aars/$name
  unzip -q -o "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # resources written for aapt2, mended for aapt v1 on these copies only
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    find "$dir/res" -path '*/values*/*.xml' -exec perl -0pi -e 's#<attr\s+format="[^"]*"\s+(name="android:)#<attr $1#g; s#(<attr\s+name="android:[^"]+")\s+format="[^"]*"#$1#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for aar in $runtime; do unpack "$aar" "$out/classes"; done
for aar in $testonly; do unpack "$aar" "$out/test-aar-classes"; done

# a forward @id/x in a library layout before its @+id/x
for layout in "$aars"/*/res/layout*/*.xml; do
  [ -f "$layout" ] || continue
  perl -0pi -e 'my %seen; s{\@(\+?)id/(\w+)}{ my $r = ($1 || $seen{$2}) ? "\@$1id/$2" : "\@+id/$2"; $seen{$2}=1; $r }ge' "$layout"
done

assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
# the stand-ins of outside programs that the app copies from its assets
if [ -d "$base/stubs/assets" ]; then assets+=(-A "$base/stubs/assets"); fi
# the app's own ui kit reads its resources through an R of its own package
packages+=(com.renlavik.android.puma.uikit)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.renlavik.android.fila
EOF
