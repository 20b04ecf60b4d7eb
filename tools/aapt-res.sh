#!/usr/bin/env bash
# Links app res + every unpacked AAR's res with Debian's aapt (v1) and writes R.java files + resource apk.
# usage: aapt-res.sh <basedir> <builddir>
set -euo pipefail
BASE="$1"; T="$2"
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install -y android-framework-res" >&2; exit 1; }
rm -rf "$T/aar" "$T/aar-test" "$T/aar-res" "$T/generated-sources/r" && mkdir -p "$T/aar" "$T/aar-test" "$T/aar-res" "$T/generated-sources/r"
# 0) extract each AAR (copied by maven-dependency-plugin) into its own folder
for kind in aar aar-test; do
  for f in "$T/$kind-files"/*.aar; do
    [ -e "$f" ] || continue
    d="$T/$kind/$(basename "$f" .aar)"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
  done
done
# 1) stub apk that adds android:lStar (API 31) to the API-29 framework
"$AAPT" package -f -x -M "$BASE/tools/lstar-stub/AndroidManifest.xml" -S "$BASE/tools/lstar-stub/res" -F "$T/lstar-stub.apk"
# 2) copy each AAR's res, rewriting aapt2-only <id name="x"/> to <item type="id" name="x"/>
S=(); PKGS=()
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$T/aar-res/$n"
    find "$T/aar-res/$n" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    S+=(-S "$T/aar-res/$n")
  fi
done
PKGS+=(com.umeng.umzid)  # QSMScanSaveActivity reads com.umeng.umzid.R.string.app_name
EXTRA=$(IFS=:; echo "${PKGS[*]}")
# 3) link: app res first (wins over library res), libraries as overlays
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${S[@]}" \
  -I "$FW" -I "$T/lstar-stub.apk" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" 2> >(grep -v 'ResourceType W .*\(entry count inconsistent\|beyond type entryCount\)' >&2)
echo "aapt: $(find "$T/generated-sources/r" -name R.java | wc -l) R.java files, $T/resources.ap_"
