#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that target/aar-*.txt list (their classes into
# target/classes, test-only ones into target/test-aar), makes R for the app, core and each library
# package with aapt from one resource set, tells Robolectric where the resources are, and readies the
# Kotlin Android Extensions compiler plugin for the compiler that kotlin-maven-plugin runs.
set -e
T=$PWD/target
mkdir -p $T/aar $T/r $T/classes $T/test-aar $T/test-classes/com/android/tools
res=() pkgs=com.valdevik.app.core
for a in $(tr : ' ' < $T/aar-test.txt); do
  d=$T/aar/$(basename $a .aar)
  rm -rf $d && unzip -qo $a -d $d
  out=$T/classes
  grep -qF $a $T/aar-main.txt || out=$T/test-aar
  for j in $d/classes.jar $d/libs/*.jar; do
    [ -f $j ] && unzip -qo $j -d $out 2>/dev/null -x 'R.class' '*/R.class' '*/R$*.class' 'META-INF/*.SF' 'META-INF/*.RSA' \
      'META-INF/*.DSA' '*module-info.class'
  done
  [ $out = $T/classes ] || continue
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -d $d/res ] || continue
  # aapt v1 refuses some forms that newer tools write.
  find $d/res -name '*.xml' | xargs sed -i -E -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#"@id/#"@+id/#g'
  res+=(-S $d/res)
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $pkgs -J $T/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.valdevik.wenhuajiangtan
P
cd $T/tools
[ -f kotlin-android-extensions-relocated.jar ] || java -cp asm.jar:asm-commons.jar $OLDPWD/tools/Relocate.java \
  kotlin-android-extensions.jar kotlin-android-extensions-relocated.jar
