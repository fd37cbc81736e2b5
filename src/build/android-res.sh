#!/bin/sh
# Run by exec-maven-plugin in generate-sources, cwd = ${basedir}, $1 = ${project.build.directory}.
# Needs: aapt + android-framework-res (apt-get), unzip, GNU sed.
#  1. unpack each AAR that maven-dependency-plugin copied to $T/aar/
#  2. unzip their classes.jar (+ libs/*.jar) into $T/classes  => on the Kotlin compile AND surefire class path
#  3. aapt: R.java for our package + every AAR package (--extra-packages), and the resources apk
#  4. point Robolectric (binary resources) at the apk via com/android/tools/test_config.properties
set -eu
T=$1
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "missing aapt/framework-res: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
S="" P=""
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
done
rm -f "$T/classes/META-INF/MANIFEST.MF"

# aapt2-only syntax in newer AARs -> aapt v1 syntax; android:lStar (API 31) is unknown to the
# API-29 framework-res.apk: turn it into a local attr with the same R field name
# (R.styleable.ColorStateListItem_android_lStar) so androidx.core code still links.
find "$T/aar-x" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
  -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +

# first -S wins; our res first. $S is intentionally unquoted (word splitting).
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res $S \
  --extra-packages "${P#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.calvitia.ui
EOF
