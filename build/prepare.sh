#!/usr/bin/env bash
# Puts the classes of the AAR libraries on the class path and generates R with Debian's aapt:
# one R per package that the code imports (com.xh.smartclassstu and the --extra-packages below).
set -euo pipefail
t=target
mkdir -p $t/classes $t/generated-sources/r $t/aar-x
res=(-S src/main/res)
pk=com.xh.business_module:com.xh.sign_module_new:com.xh.audioanswer_module:com.xh.classevaluation:com.xh.pdf_material_module:com.xh.player:com.xh.quick_choice_module:com.xh.reading:com.xh.red_green_light:com.xh.simple_module:com.xh.sync_module:com.example.ppt_module:com.uilib.headtoast:com.xh.handtoolview:com.xh.template
for a in $t/aar/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar-x/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -o -q "$a" -d "$d"
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e '/android:lStar/d' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$d/.done"
  fi
  [ -f "$d/classes.jar" ] && unzip -o -q "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && pk="$pk:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --custom-package com.xh.smartclassstu --extra-packages "$pk"
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.xh.smartclassstu
P
