#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs' classes onto the class
# path, packages AndroidManifest.xml and every res/ folder with Debian's aapt into the resources
# apk Robolectric reads, generates the R classes and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/r-lib" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/r-lib" "$T/generated-sources/r"

unpack() { # aar, folder its classes go to
    local dir="$T/aar/$(basename "$1" .aar)"
    mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    return 0
}
for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$T/test-classes"; done

res=(-S src/main/res)
packages="fingerprint.ui"
for aar in "$T"/aars/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
common=(package -f --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK")
# Pass 1: the resources apk and the libraries' R classes (ids not final)
aapt "${common[@]}" "${assets[@]}" -F "$T/resources.ap_" -m -J "$T/r-lib" --non-constant-id --extra-packages "$packages"
# Pass 2: the app's own R with final ids (switch cases and @BindView need them)
aapt "${common[@]}" -m -J "$T/generated-sources/r"
(cd "$T/r-lib" && find . -name R.java ! -path ./com/welnotia/R.java -exec cp --parents {} "$T/generated-sources/r" \;)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.welnotia
EOF
