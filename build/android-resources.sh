#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, links the app's and the libraries'
# resources with Debian's aapt, and writes the R classes: the app's (and its extra packages')
# from aapt, each library's from its R.txt with the ids aapt gave.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aar
gen=$target/generated-sources/r
mkdir -p "$unpacked" "$target/classes" "$target/rtxt"

resdirs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt 1 knows no <id name=x/> inside <resources>
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
done

# android:lStar (API 31) is missing from Debian's framework-res (API 29): a small extra
# framework package declares it under its real id.
extra=$target/framework-extra
if [ ! -f "$extra/extra.apk" ]; then
  mkdir -p "$extra/res/values"
  cat > "$extra/AndroidManifest.xml" <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
  cat > "$extra/res/values/public.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x0101055c"/>
</resources>
XML
  aapt package -f -x -M "$extra/AndroidManifest.xml" -S "$extra/res" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$extra/extra.apk"
fi

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I "$extra/extra.apk" \
  -J "$gen" --output-text-symbols "$target/rtxt" \
  --extra-packages product.clicklabs.jugnoo:com.sydedex \
  -F "$target/resources.ap_" 2> >(grep -v "ResourceType W" >&2)

# Each library's R, with the app's ids, for the names its R.txt lists
app_rtxt=$target/rtxt/R.txt
for dir in "$unpacked"/*/; do
  [ -f "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  out=$gen/${pkg//.//}/R.java
  [ -f "$out" ] && continue
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    NR == FNR { key = $2 " " $3; $1 = $2 = $3 = ""; sub(/^ +/, ""); val[key] = $0; next }
    { types[$2] = 1; key = $2 " " $3; if (key in val) line[$2] = line[$2] sprintf("    public static %s %s = %s;\n", $1, $3, $1 == "int[]" ? "new int[]" val[key] : val[key]) }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (t in types) printf "  public static final class %s {\n%s  }\n", t, line[t]
      print "}"
    }' "$app_rtxt" "$dir/R.txt" > "$out"
done
