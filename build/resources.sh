#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class path, res for aapt), then has aapt make R.java and the resources apk.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aars/unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
resdirs=()
unpack() { # $1 aar, $2 classes folder
  local name dir
  name=$(basename "$1" .aar); dir="$target/aars/unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; (cd "$dir" && jar xf "$1")
  fi
  if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "$dir/classes.jar"); fi
  if [ -d "$dir/res" ] && [ "$2" = "$target/classes" ]; then resdirs+=(-S "$dir/res"); fi
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
packages=android.support.v7.appcompat:android.support.design:android.support.v7.cardview:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:android.support.transition
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resdirs[@]}" -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.telbevex.smartcleaner
PROPS
