#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that copy-dependencies left in target/aars
# (their classes.jar and libs/*.jar into the class output, their resources for aapt), makes R and the resources apk with Debian's
# aapt, copies the sources that are built (src/main/java less the excluded list, and stubs/) into
# target/app-src, and writes Robolectric's test_config.properties.
set -euo pipefail
root=$1 target=$2 excluded=$3
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars unpacked=$target/aar-unpacked classes=$target/aar-classes
mkdir -p "$unpacked" "$classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

# 1. The AARs, once each.
packages=()
resdirs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -x 'META-INF/*.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/versions/*' -d "$classes" 2>/dev/null || [ $? = 11 ]; fi
    done
    if [ -d "$dir/res" ]; then
      # aapt rejects <id name=.../> values and the attribute lStar, absent at API 29.
      find "$dir/res" -name '*.xml' -path '*/values*' -print0 |
        xargs -0 -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g'
      { grep -rlZ 'lStar' "$dir/res" || true; } | xargs -0 -r sed -i -E '/android:lStar/d; s#\s*android:lStar="[^"]*"##g'
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    resdirs+=(-S "$dir/res")
  fi
done

# javac rejects ComposerImpl as a bad class file: two fields of Kotlin's inlined Stack<T> keep the
# signature ArrayList<T> with no T declared. They are read as ArrayList<*>.
perl -0777 -pi -e 's#\x00\x1aLjava/util/ArrayList<TT;>;#\x00\x18Ljava/util/ArrayList<*>;#' "$classes/androidx/compose/runtime/ComposerImpl.class"

# The class output starts from the libraries' classes alone, so no class of an excluded file stays.
rm -rf "$target/classes" "$target/test-classes" && cp -al "$classes" "$target/classes"
mkdir -p "$target/test-classes/com/android/tools"

# 2. R for the app and every library package, and the resources apk Robolectric loads.
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$target/generated-sources/r"/*
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/ray-resources.apk"

# 3. The sources that are built.
src=$target/app-src
rm -rf "$src" && mkdir -p "$src"
(cd "$root/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$target/all-sources.txt"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' -e 's#^src/main/java/##' "$excluded" | sort -u > "$target/excluded-sources.txt"
comm -23 "$target/all-sources.txt" "$target/excluded-sources.txt" > "$target/built-sources.txt"
tar -C "$root/src/main/java" -cf - -T "$target/built-sources.txt" | tar -C "$src" -xf -
[ -d "$root/stubs/java" ] && cp -r "$root/stubs/java/." "$src/"

# 4. Robolectric finds the app through this file.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/ray-resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=io.garronor.ray
EOF
