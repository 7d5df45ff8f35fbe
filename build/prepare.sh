#!/usr/bin/env bash
# Runs at generate-sources (pom.xml): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, links the app's resources with theirs through Debian's aapt, and copies the sources
# that are in the build (all of src/main/java less build/out-of-build.txt) to target/java-in-build.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-libs $T/generated-sources/r $T/test-classes/com/android/tools

# 1. AARs: each unpacked once; classes on the main class path (androidx.test's on the test one).
res_args=() packages=()
for aar in $T/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # aapt (v1) knows ids declared as <item type="id">, not as <id>.
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' \
      -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  dest=$T/classes
  case "$aar" in */monitor-*) dest=$T/test-libs ;; esac
  mark="$dest/META-INF/unpacked-$(basename "$dir")"
  if [ -f "$dir/classes.jar" ] && [ ! -f "$mark" ]; then
    unzip -q -o "$dir/classes.jar" -d "$dest" && mkdir -p "$dest/META-INF" && touch "$mark"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# 2. Resources: R for the app and every library package, and the resource apk Robolectric reads.
extra=$(IFS=:; echo "${packages[*]}")
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.fenrimex.team.lexbst
PROPS

# aapt writes a Manifest class for the custom permission; the project holds its own.
rm -f $T/generated-sources/r/com/fenrimex/team/lexbst/Manifest.java

# 3. Sources in the build: the tree less the files kept out while they don't compile.
rm -rf $T/java-in-build && cp -rp src/main/java $T/java-in-build
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e 's|^src/main/java/||' build/out-of-build.txt \
  | (cd $T/java-in-build && xargs -r rm -rf)
