#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin): unpacks the aar dependencies that
# maven-dependency-plugin copied, puts their classes on the class path (main aars into
# target/classes, test aars into target/test-classes), then has Debian's aapt compile the app's
# res/ together with every aar's res/ into the R classes and the resource apk, and writes the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
app_package=com.renrafen.keyboardlib
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/aapt
config=$target/test-classes/com/android/tools
rm -rf "$gen"
mkdir -p "$gen" "$target/classes" "$config"

res_args=()
packages=()
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ "$scope" = main ] || continue
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx core's attrs clash with support-compat's; Flurry's R is kept in src/main/java.
    [ "$package" = androidx.core ] || { [ -d "$dir/res" ] && res_args+=(-S "$dir/res"); }
    [ "$package" = com.flurry.android.ads.sdk ] || packages+=("$package")
  done
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -I "$framework" --custom-package "$app_package" --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"

cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS
