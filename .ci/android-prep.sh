#!/bin/bash
# Run by Maven (generate-sources) after dependency:copy-dependencies put every AAR in target/aar.
# 1. unpacks each AAR; its classes.jar (and libs/*.jar) are merged, with the R classes of 3.,
#    into target/aar-classes.jar (Kotlin reads it from its module path, Surefire from its class path);
# 2. aapt (Debian's, v1) compiles src/main/res over the AARs' res/ into target/resources.ap_ and
#    writes R.java for the app package and for every AAR package that has resources;
# 3. javac compiles the R classes;
# 4. writes com/android/tools/test_config.properties so Robolectric finds manifest + resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "android-prep.sh: needs 'apt-get install aapt android-framework-res'" >&2; exit 1; }
rm -rf $T/aar-x $T/aar-classes $T/gen && mkdir -p $T/aar-x $T/aar-classes $T/gen $T/test-classes/com/android/tools
res=() pkgs=()
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $T/aar-classes
  done
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$d/res" ]; then
    # aapt v1 knows neither <id name=..> nor a format on an android: attr inside declare-styleable
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"[^>]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    # aapt v1 cannot resolve an @id/x used before the @+id/x that defines it: declare all ids up front
    ids=$(comm -23 <(grep -rhoE '@\+id/\w+' "$d/res" | cut -d/ -f2 | sort -u) \
                   <(grep -rhoE 'type="id" name="\w+"' "$d/res" | cut -d'"' -f4 | sort -u))
    if [ -n "$ids" ]; then mkdir -p "$d/res/values"
      { echo '<resources>'; printf '<item type="id" name="%s"/>\n' $ids; echo '</resources>'; } > "$d/res/values/aapt1_ids.xml"
    fi
    res+=(-S "$d/res")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J $T/gen -F $T/resources.ap_
find $T/gen -name R.java > $T/gen/sources.txt
javac -nowarn -encoding UTF-8 -d $T/aar-classes @$T/gen/sources.txt
rm -rf $T/aar-classes/META-INF
jar cf0 $T/aar-classes.jar -C $T/aar-classes .
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selretro.zhengkang
P
