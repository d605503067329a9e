#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class path, makes R and the
# resources apk with Debian's aapt, and writes the settings that Robolectric and the OCR
# replacement need.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res)
extra=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'
  done
  # support-compat's attrs clash with androidx.core's; all its symbols are in the others.
  if [ -d "$d/res" ] && [[ "$d" != *support-compat* ]]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
EOF
# The bank-card OCR host is fixed in the code: this JVM resolves it to this machine and trusts
# the replacement's own certificate (stubs/ocr).
echo "127.0.0.1 localhost yhk.market.alicloudapi.com $(cat /proc/sys/kernel/hostname)" > $t/hosts
if [ ! -f $t/ocr.p12 ]; then
  keytool -genkeypair -keystore $t/ocr.p12 -storetype PKCS12 -storepass changeit -alias ocr \
    -keyalg RSA -dname CN=yhk.market.alicloudapi.com -ext san=dns:yhk.market.alicloudapi.com \
    -validity 3650 >/dev/null 2>&1
fi
