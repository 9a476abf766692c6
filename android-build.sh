#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the classes of the AARs that Maven listed in
# target/aars-*.txt, makes R and the resource package with aapt, and writes Robolectric's config.
set -eu
cd "$(dirname "$0")"
out=$PWD/target
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/aapt" "$out/aars"

res_args=()
for aar in $(tr ':' '\n' < "$out/aars-all.txt"); do
  dir=$out/aars/$(basename "$aar" .aar)
  [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
  if tr ':' '\n' < "$out/aars-main.txt" | grep -qxF "$aar"; then
    dest=$out/classes
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  else
    dest=$out/test-classes
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --min-sdk-version 19 --target-sdk-version 34 \
  --extra-packages android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.transition \
  -J "$out/generated-sources/aapt" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=client.android
EOF
