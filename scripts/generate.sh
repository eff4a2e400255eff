#!/bin/sh
# Build step run by Maven (generate-sources): unpacks the AARs that target/aars holds, puts their
# classes on the class path, makes R with Debian's aapt, the protocol classes with protoc, and
# Robolectric's test_config.properties.
set -e
T=$PWD/target
GEN=$T/generated-sources
mkdir -p $T/aar $T/classes $T/test-classes $GEN/r $GEN/proto
RES=""
PKGS="com.brivonex.zdfk"
for f in $T/aars/*.aar; do
  n=$(basename $f .aar)
  d=$T/aar/$n
  rm -rf $d
  unzip -qo $f -d $d
  dest=$T/classes
  test=no
  # Test-only AARs (Robolectric's) stay off the app's class path.
  case $n in monitor|espresso-*) dest=$T/test-classes; test=yes;; esac
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $dest -x 'META-INF/*'
  for j in $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $dest -x 'META-INF/*'; done
  [ $test = yes ] && continue
  [ -d $d/res ] && RES="$RES -S $d/res"
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J $GEN/r --extra-packages $PKGS -F $T/resources.ap_
protoc --java_out=$GEN/proto -Isrc/main/proto src/main/proto/*.proto
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.brivonex.newsandgame
PROPS
# The games the stand-in server lists (stubs/standin/gameserver.json, one game a line: its
# "/games/<name>.apk" url, then its packageName) as small APKs in target/games, which the server
# serves (system property standin.apkDir): each only a manifest with the game's package name.
mkdir -p $T/games $T/games-src
sed -n 's|.*"url": *"/games/\([A-Za-z0-9_.-]*\)\.apk".*"packageName": *"\([^"]*\)".*|\1 \2|p' \
    stubs/standin/gameserver.json | while read name pkg; do
  mkdir -p $T/games-src/$name
  cat > $T/games-src/$name/AndroidManifest.xml <<XML
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$pkg"
    android:versionCode="1" android:versionName="1.0">
    <uses-sdk android:minSdkVersion="21" android:targetSdkVersion="29" />
    <application android:label="$name" android:hasCode="false" />
</manifest>
XML
  aapt package -f -M $T/games-src/$name/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/games/$name.apk
done
