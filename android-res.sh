#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs
# to $AAR_DIR/main (compile scope) and $AAR_DIR/test (test-only, e.g. androidx.test:monitor).
#  1. unzips each AAR and puts its classes.jar (and libs/*.jar) into target/classes (main AARs)
#     or target/test-classes (test AARs), so javac and the Robolectric run both see them;
#  2. runs aapt once over app + library res/: R.java for the app package and every library
#     package (--extra-packages), plus the binary resources APK that Robolectric loads.
set -euo pipefail
: "${AAR_DIR:?}" "${R_DIR:?}" "${RES_APK:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}"
: "${FRAMEWORK_RES:?}" "${MANIFEST:?}" "${APP_RES:?}"

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
shopt -s nullglob

unpack() { # $1 = folder of .aar files, $2 = destination class folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    local dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      unzip -qo "$jar" -d "$2"
    done
  done
}
unpack "$AAR_DIR/main" "$CLASSES_DIR"
unpack "$AAR_DIR/test" "$TEST_CLASSES_DIR"

# App res first (highest priority), then each library's res; library packages for their R classes.
res_args=(-S "$APP_RES")
pkgs=()
for dir in "$AAR_DIR"/main/*/; do
  # androidx.* (needed by utilcode) holds the support library's resources under new package
  # names: their R classes come from the support resources, their own res would clash.
  case "$(basename "$dir")" in androidx.*) ;; *) if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi ;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
# the app's own sub-packages that import an R of their own (all from the one app res folder)
IFS=: read -ra app_pkgs <<< "${APP_R_PACKAGES:-}"
pkgs+=("${app_pkgs[@]}")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# the app's assets (src/main/assets, beside res/) go into the APK too: Robolectric reads them from there
assets_args=()
if [ -d "$(dirname "$APP_RES")/assets" ]; then assets_args=(-A "$(dirname "$APP_RES")/assets"); fi
rm -rf "$R_DIR" && mkdir -p "$R_DIR" "$(dirname "$RES_APK")"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${assets_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J "$R_DIR" -F "$RES_APK"
echo "android-res: $(ls "$AAR_DIR"/main/*.aar | wc -l) main AARs, $(ls "$AAR_DIR"/test/*.aar 2>/dev/null | wc -l) test AARs; R for app + ${#pkgs[@]} library packages; APK $RES_APK"
