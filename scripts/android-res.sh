#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) in the project dir: unpacks the AARs copied to target/aar(-test),
# puts their classes into target/classes (test-classes), runs aapt, writes Robolectric's test_config.properties.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
JAR="${JAVA_HOME:?JAVA_HOME not set}/bin/jar"
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }

x() {  # extract zip $1 into dir $2 (unzip is ~10x faster than a JVM per archive)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else local src; src=$(realpath "$1"); (cd "$2" && "$JAR" xf "$src"); fi
}
unpack() {  # $1 = dir holding *.aar files, $2 = where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"; rm -rf "$d"; x "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" "$2"; done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"

RES=(-S src/main/res)           # app first: the first -S wins on duplicates
PKGS=()
for d in "$T"/aar/*/; do
  [ -n "$(find "$d/res" -type f -print -quit 2>/dev/null)" ] && RES+=(-S "${d}res")
  if [ -s "$d/R.txt" ]; then   # library code references <its package>.R only if R.txt is non-empty
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
PROPS
echo "android-res: $(( ${#RES[@]} / 2 )) res dirs; R classes for app + $EXTRA"
