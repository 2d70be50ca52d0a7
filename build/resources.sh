#!/usr/bin/env bash
# Unpacks each AAR, puts its classes on the class path (target/classes), links the app's and the AARs'
# resources with Debian's aapt into R sources and target/resources.ap_, and points Robolectric at them.
set -euo pipefail
target=$1
framework=$2
aars=$target/aar
rm -rf "$aars"
mkdir -p "$aars" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
packages=app.report
for aar in "$target"/aar-files/*.aar; do
    dir=$aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    values=$dir/res/values/values.xml
    if [ -f "$values" ]; then
        # aapt 1 refuses these two forms with the API 29 framework.
        sed -i -e '/<attr name="android:lStar"\/>/d' \
               -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' "$values"
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$packages" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_custom_package=com.hysdmwlkj.kmfjpapp
PROPS
