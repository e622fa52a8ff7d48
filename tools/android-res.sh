#!/usr/bin/env bash
# Android steps of the Maven build (exec-maven-plugin runs it in generate-sources).
# Usage: android-res.sh FRAMEWORK   (an APK or android-all jar with the framework's resources.arsc, for aapt -I)
# Input : target/aar-main.txt, target/aar-test.txt: ':'-separated AAR paths written by
#         maven-dependency-plugin:build-classpath (includeTypes=aar; main = compile+runtime scope, test = all).
# Output: classes.jar (+ libs/*.jar) of each main AAR unpacked into target/classes, of each test-only AAR
#         into target/test-classes; R.java for the app and for every AAR package in target/generated-sources/r;
#         the linked resources target/resources.ap_ that Robolectric loads (src/test/resources/com/android/tools/).
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
FRAMEWORK="${1:?usage: android-res.sh FRAMEWORK}"
command -v aapt >/dev/null || { echo "android-res.sh: no aapt: apt-get install -y aapt" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: no $FRAMEWORK" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
IFS=: read -r -a main_aars < "$T/aar-main.txt" || true
IFS=: read -r -a all_aars  < "$T/aar-test.txt" || true

res_args=(-S src/main/res)   # aapt: the first -S wins, so app first, then the AARs in Maven's order
pkgs=(co.lorbemex.android.ui co.lorbemex.android.commons com.telrofen.welcome_sdk)   # the project's own R classes beside the manifest's
for aar in "${all_aars[@]}"; do
  [ -n "$aar" ] || continue
  d="$T/aar/$(basename "$aar" .aar)"
  mkdir -p "$d" && (cd "$d" && jar xf "$aar" AndroidManifest.xml R.txt classes.jar libs res)   # not jni/: native code
  dest="$T/test-classes"; is_main=0
  for m in "${main_aars[@]}"; do [ "$m" = "$aar" ] && { dest="$T/classes"; is_main=1; }; done
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$dest" && jar xf "$j" && rm -f META-INF/MANIFEST.MF); fi
  done
  [ "$is_main" = 1 ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && { [ -d "$d/res" ] || [ -s "$d/R.txt" ]; }; then pkgs+=("$pkg"); fi   # gets an R class
  [ -d "$d/res" ] || continue
  res_args+=(-S "$d/res")

  # Rewrite what newer AARs (built with aapt2) hold and aapt 1 rejects into the aapt-1 spelling
  # of the same thing (only in these unpacked copies):
  #  <id name="x"/>                      -> <item type="id" name="x"/>
  #  <attr format="f" name="android:x"/> -> <attr name="android:x"/>   (aapt 1: "already been defined")
  #  <macro name="m">v</macro>, @macro/m -> v                           (aapt 1: "Found tag macro")
  #  <dimen name="d">30%</dimen>         -> <item name="d" type="dimen" format="fraction">30%</item>
  #  "@id/x" in layouts etc.             -> "@+id/x"  (ids used before their @+id in the same file)
  macros=$(cat "$d"/res/values*/*.xml 2>/dev/null | perl -ne 'print "$1\t$2\n" while /<macro name="([^"]+)">([^<]*)<\/macro>/g')
  find "$d/res" -name '*.xml' -print0 | MACROS="$macros" xargs -0 perl -pi -e '
    BEGIN { %m = map { split /\t/ } split /\n/, $ENV{MACROS} }
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr format="[^"]*" name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr name="(android:[^"]+)" format="[^"]*"}{<attr name="$1"}g;
    s{<dimen name="([^"]+)">([-\d.]+%p?)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    s{\s*<macro name="[^"]+">[^<]*</macro>}{}g;
    s{\@macro/([\w.]+)}{$m{$1} // die "unknown macro $1"}ge;
    s{"\@id/}{"\@+id/}g unless $ARGV =~ m{/values[^/]*/};'
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=$([ -d src/main/assets ] && echo src/main/assets || true)   # packed into resources.ap_ too
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res_args[@]}" ${assets:+-A "$assets"} \
  ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
