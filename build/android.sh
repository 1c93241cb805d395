#!/usr/bin/env bash
# Android side of the build: puts the classes of the unpacked AARs on the class paths,
# makes R with Debian's aapt from the app's res and each library's res, and writes
# the config that Robolectric reads to load the resources apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
mkdir -p $T/classes $T/test-libs $T/generated-sources/r $T/test-classes/com/android/tools
res=()
for f in $T/aars/*.aar $T/aars/*.apklib; do
  d=${f%.*}
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
  # the 2.4.1 indicator hides a method that newer LinearLayouts declare protected
  ics=$d/src/com/viewpagerindicator/IcsLinearLayout.java
  [ -f "$ics" ] && sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' "$ics"
  name=$(basename "$d")
  if [ -f "$d/classes.jar" ]; then
    case "$name" in
      androidx.test*) out=$T/test-libs ;;
      *) out=$T/classes ;;
    esac
    if [ ! -f "$d/.unpacked" ]; then
      unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$out" && touch "$d/.unpacked"
    fi
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay \
  --extra-packages com.cj.xinhai.show.pay:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:com.handmark.pulltorefresh.library:com.viewpagerindicator \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F $T/show.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/show.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.gzlok.gamemarket.yese.show
PROPS
