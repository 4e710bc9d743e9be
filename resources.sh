#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the AARs, puts their classes on the
# class paths, makes R and the resource APK with Debian's aapt, and tells Robolectric where they are.
set -e
cd target && mkdir -p aar
for f in aar-main/*.aar aar-test/*.aar; do
  n=$(basename "$f" .aar); [ -d "aar/$n" ] || unzip -qo "$f" -d "aar/$n"
  out=classes; [ "${f%%/*}" = aar-test ] && out=test-classes
  for j in aar/"$n"/classes.jar aar/"$n"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
done
# Debian's aapt (v1) reads neither <id name=.../> nor the API 31 attribute android:lStar.
sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
  aar/*/res/values*/*.xml
mkdir -p generated-sources/aapt test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
  $(for d in aar/*/res; do [ -d "$d" ] && printf -- '-S %s ' "$d"; done) \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages androidx.work:androidx.core:androidx.lifecycle.runtime:androidx.startup \
  -J generated-sources/aapt -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=dev.talvotro.snapkeep\n' \
  "$(realpath ../src/main/AndroidManifest.xml)" "$(realpath resources.ap_)" > test-classes/com/android/tools/test_config.properties
