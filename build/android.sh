#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AAR libraries that dependency:copy-dependencies put in
# target/aars: their classes go to target/classes, their resources join the app's in one aapt run
# that writes R (for the app and each library) and target/app.ap_, the resource package that
# Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res_args=() packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*'
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/app.ap_" --extra-packages "$extra"
root=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/app.ap_
android_custom_package=com.selnetro.cooldrone
PROPS
# The native libraries MainLomoActivity loads: empty stand-ins (stubs/native), found through
# java.library.path in surefire's argLine.
mkdir -p "$t/native"
for lib in avutil-55 swscale-4 swresample-2 avcodec-57 avformat-57 avfilter-6 gnustl_shared live555 Mp4v2 main; do
  [ -f "$t/native/lib$lib.so" ] || gcc -shared -fPIC -o "$t/native/lib$lib.so" stubs/native/empty.c
done
