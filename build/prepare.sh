#!/usr/bin/env bash
# Android steps of the Maven build (run by exec-maven-plugin in generate-sources):
#  1. re-packs kotlin-android-extensions 1.9.25 with build/SyntheticRegistrar.java (synthetic views only);
#  2. unpacks every resolved AAR: classes into target/classes (test-only AARs into target/test-classes),
#     resources kept for aapt;
#  3. runs Debian's aapt: R.java for the app and each library package, and the resource APK for Robolectric;
#  4. gathers the sources that the build compiles into target/src-ready: src/main/java and stubs/*
#     (stubs/server is test code), less the first-commit files that README.md lists as not yet in the build.
set -euo pipefail
shopt -s nullglob
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
all=${2:-false}
cd "$root"
framework=/usr/share/android-framework-res/framework-res.apk

# 1. the synthetic-views compiler plugin
pj=$out/plugin-jars
if [ ! -f "$pj/synthetic-views.jar" ] || [ build/SyntheticRegistrar.java -nt "$pj/synthetic-views.jar" ]; then
  rm -rf "$pj/repack" && mkdir -p "$pj/repack"
  ext=$(ls "$pj"/kotlin-android-extensions-*.jar)
  (cd "$pj/repack" && unzip -qo "$ext" && rm -f META-INF/services/org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar)
  javac -nowarn -d "$pj/repack" -cp "$ext:$(ls "$pj"/kotlin-compiler-embeddable-*.jar):$(ls "$pj"/kotlin-stdlib-*.jar)" build/SyntheticRegistrar.java
  echo build.SyntheticRegistrar > "$pj/repack/META-INF/services/org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar"
  (cd "$pj/repack" && jar cf ../synthetic-views.jar .)
fi

# 2. AARs
unpack() { # aar, classes destination
  local name d
  name=$(basename "$1" .aar)
  d=$out/aar/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    # aapt1 reads no aapt2-style <id name="x"/> in values
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  mkdir -p "$2"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' > /dev/null 2>&1
  done
  return 0
}
res=()
pkgs=()
for f in "$out"/aars/main/*.aar; do
  unpack "$f" "$out/classes"
  d=$out/aar/$(basename "$f" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for f in "$out"/aars/test/*.aar; do
  [ -f "$out/aars/main/$(basename "$f")" ] || unpack "$f" "$out/test-classes"
done

# 3. aapt
mkdir -p "$out/generated-sources/r"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# com.example.ccdoclibrary: the CC document library (a stand-in in stubs/) whose R the code reads
pkgs+=(com.example.ccdoclibrary)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$out/generated-sources/r" -F "$out/app.ap_"

# 4. the sources that the build compiles
ready=$out/src-ready
rm -rf "$ready" && mkdir -p "$ready"
cp -rp src/main/java/. "$ready"/
for s in stubs/*/; do
  [ "$s" = stubs/server/ ] || cp -rp "$s". "$ready"/
done
if [ "$all" != true ]; then
  sed -n 's#^- `src/main/java/\([^`]*\)`.*#\1#p' README.md | while read -r p; do rm -f "$ready/$p"; done
fi
