#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files/, then runs Debian's aapt (v1, API 29) over
# src/main/res + every AAR's res/, writing:
#   target/aapt/r/**/R.java                      (app package + AAR packages)
#   target/aapt/resources.ap_                    (binary resources + assets, loaded by Robolectric)
#   target/aapt/test-config/com/android/tools/test_config.properties
# usage: android-res.sh <basedir> <builddir> <app-package>
set -euo pipefail
BASE=$1 OUT=$2 PKG=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
# packages whose R class is checked in (must not be generated twice); their ids are pinned in res/values/public.xml
SKIP_PKGS=" $PKG androidx.cardview androidx.test.core androidx.test.ext.junit "

command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

UNP=$OUT/aar GEN=$OUT/aapt
mkdir -p "$UNP" "$GEN"

# 1. unpack each AAR into target/aar/<group.artifact-version>/ (only when new or changed)
for f in "$OUT"/aar-files/*.aar; do
  d=$UNP/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    # aapt v1 dialect: <id name="x"/> -> <item type="id" name="x"/>; no format= on android: attrs
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e \
        's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
         s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g;
         s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="$1"#g' {} +
    fi
    # aapt v1 rejects forward references to ids that aapt2 accepts: @id/x -> @+id/x outside values/
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's#"\@id/#"\@+id/#g' {} +
    touch "$d"
  fi
done

# 2. resource dirs (app first = highest priority) and library packages
sargs=(-S "$BASE/src/main/res")
libs=""
for d in "$UNP"/*/; do
  d=${d%/}
  [ -f "$OUT/aar-files/$(basename "$d").aar" ] || continue   # stale dir from an older version
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then sargs+=(-S "$d/res"); fi
  # a library needs an R class when it has resources of its own or of its deps (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case "$SKIP_PKGS" in *" $p "*) ;; *) case " $libs " in *" $p="*) ;; *) libs="$libs $p=$d/R.txt" ;; esac ;; esac
  fi
done

aargs=()
[ -d "$BASE/src/main/assets" ] && aargs+=(-A "$BASE/src/main/assets")

# 3. aapt; skip when nothing changed since the last run
STAMP=$GEN/.stamp
if [ -f "$STAMP" ] && [ -z "$(find "$BASE/src/main/res" "$MANIFEST" "$BASE/src/main/assets" "$OUT/aar-files" "$0" -newer "$STAMP" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$GEN/r"; mkdir -p "$GEN/r"
# full R for the app package; R.txt = every symbol with its final id
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "${sargs[@]}" "${aargs[@]}" \
  --output-text-symbols "$GEN" \
  -J "$GEN/r" -F "$GEN/resources.ap_"

# 3b. each library gets a small R with only the symbols of its own R.txt (as the Android Gradle plugin
#     does); --extra-packages would give every library a full 2 MB copy of the app's R.
for pr in $libs; do
  p=${pr%%=*} rtxt=${pr#*=}
  mkdir -p "$GEN/r/${p//.//}"
  awk -v pkg="$p" '
    NR==FNR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; typ[k]=$1; next }
    { k=$2" "$3; if ((k in val) && !(k in seen)) { seen[k]=1; cls[$2]=cls[$2] "    public static final " typ[k] " " $3 " = " val[k] ";\n" } }
    END { printf "package %s;\n\npublic final class R {\n  private R() {}\n", pkg
          for (c in cls) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", c, c, cls[c]
          print "}" }' "$GEN/R.txt" "$rtxt" > "$GEN/r/${p//.//}/R.java"
done

# 4. Robolectric "build system API" config (binary resources)
mkdir -p "$GEN/test-config/com/android/tools"
cat > "$GEN/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$GEN/resources.ap_
android_custom_package=$PKG
EOF
touch "$STAMP"
