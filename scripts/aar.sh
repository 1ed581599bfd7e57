#!/usr/bin/env bash
# Unpacks the AARs that Maven fetched (classes onto the class output, res/ to aapt), makes R for
# every R package that the code imports, and writes the resource package that Robolectric loads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$classes" "$gen" "$target/generated-test-resources/com/android/tools"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
    echo "aapt and android-framework-res are needed: apt-get install aapt android-framework-res" >&2; exit 1; }

res_args=() packages=() dirs=()
for file in "$target"/aar-files/*.aar; do
    dir=$aars/$(basename "$file" .aar)
    [ -d "$dir" ] && [ "$dir" -nt "$file" ] || { rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$file" -d "$dir"; }
    dirs+=("$dir")
done
for dir in "${dirs[@]}"; do
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    [ -f "$dir/AndroidManifest.xml" ] &&
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# ARouter and Fresco 1.x are built on the old support library: point them at AndroidX, as Android's
# build does.
python3 "$root/scripts/jetify.py" "$classes/com/alibaba/android/arouter"
python3 "$root/scripts/jetify.py" "$classes/com/facebook"
# R packages that the code imports, less those whose R.java stands in the sources already.
own=$( { grep -rhoE '^import [A-Za-z0-9_.]+\.R;?$' "$root/src/main/java" "$root/stubs/java" 2>/dev/null || true; } |
      sed -E 's/^import (.*)\.R;?$/\1/' | sort -u)
# ... and the packages whose classes use their own package's R without importing it.
own+=" "$( { grep -rlE '\bR\.(id|layout|string|drawable|color|dimen|style|anim|array|mipmap|raw|attr|styleable|xml|integer|bool)\.' "$root/src/main/java" "$root/stubs/java" 2>/dev/null || true; } |
      xargs -r grep -LE '^import [A-Za-z0-9_.]+\.R;?$' | xargs -r sed -n 's/^package \([A-Za-z0-9_.]*\).*/\1/p' | sort -u)
kept=$(cd "$root/src/main/java" && find . -name R.java | sed -E 's|^\./||; s|/R\.java$||; s|/|.|g')
extra=$(printf '%s\n' "${packages[@]}" $own | sort -u | grep -vxF -f <(echo "$kept"; echo com.dravavik.live.mintv) | paste -sd: -)

rm -rf "$gen" && mkdir -p "$gen"
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$extra" -I "$framework" -J "$gen" -F "$target/resources.ap_"
for p in $kept; do rm -f "$gen/${p//.//}/R.java"; done

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.dravavik.live.mintv
PROPS
