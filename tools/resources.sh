#!/bin/bash
# Android side of the Maven build (run by exec-maven-plugin at generate-sources):
#  1. unpacks the AARs that maven-dependency-plugin copied and puts the classes.jar of each on the class path (target/classes, test AARs in target/test-classes);
#  2. runs Debian's aapt over src/main/res and the AARs' res to write R (one R per package) and target/resources.ap_;
#  3. writes the test_config.properties through which Robolectric finds the manifest, resources and assets.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for aar in $T/aar/*.aar $T/aar-test/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
done

res_args=()
packages=()
for dir in $T/aar/*/; do
    [ -f "$dir/classes.jar" ] && unzip -o -q "$dir/classes.jar" -d $T/classes
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for dir in $T/aar-test/*/; do
    [ -f "$dir/classes.jar" ] && unzip -o -q "$dir/classes.jar" -d $T/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J $T/generated-sources/r ${extra:+--extra-packages "$extra"} \
    -F $T/resources.ap_

base=$(pwd)
case $T in /*) apk=$T/resources.ap_ ;; *) apk=$base/$T/resources.ap_ ;; esac
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$apk
android_custom_package=com.aztech.AztechKyla
PROPS
