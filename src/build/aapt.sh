#!/bin/bash
# Android resources for a Maven + Robolectric build, with Debian's aapt (v1) and API-29 framework-res.
# Runs in generate-sources, after maven-dependency-plugin copied every AAR (project and test scope) into target/aars/.
# Out: AAR classes in target/classes, R.java in target/generated-sources/r, compiled resources in target/app.ap_
set -euo pipefail
T=target; GEN=$T/generated-sources/r; APP=com.fenvarex.freefiretournament
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $GEN; mkdir -p $GEN $T/classes $T/shim $T/aar
# rewrite aapt2-only syntax that aapt v1 rejects (idempotent): <id name>, format= on android: attrs inside
# styleables, NN% dimens, forward @id/ references in layouts, <macro> (Material 1.9+: inlined, then dropped)
fix_res() {
  local vals; vals=$(ls $1/values*/*.xml 2>/dev/null || true)
  if [ -n "$vals" ]; then sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g
      s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g
      s#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g' $vals; fi
  if ls $1/layout*/*.xml >/dev/null 2>&1; then sed -i 's#="@id/#="@+id/#g' $1/layout*/*.xml; fi
  if [ -n "$vals" ] && grep -q '<macro ' $vals; then
    grep -ho '<macro name="[^"]*">[^<]*</macro>' $vals \
      | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s%@macro/\1([^A-Za-z0-9_]|$)%\2\\1%g#' > $T/shim/macros.sed
    grep -rl '@macro/' $1 | xargs -r sed -i -E -f $T/shim/macros.sed
    sed -i '/<macro name=/d' $vals
  fi
}
rm -rf $T/res; cp -r src/main/res $T/res; fix_res $T/res
S=(-S $T/res); PKGS=()
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename $f .aar)
  if [ ! -d $d ]; then unzip -qo $f -d $d; if [ -d $d/res ]; then fix_res $d/res; fi; fi
  # the AAR's classes go where javac and surefire both look
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi; done
  PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  if [ -d $d/res ]; then S+=(-S $d/res); fi
done
# framework resources newer than API 29 (android:lStar, @android:color/system_*) as a second include
aapt package -f -x -M src/build/framework-shim/AndroidManifest.xml -S src/build/framework-shim/res -F $T/shim/shim.apk
# link: app res first (wins over libraries), libraries as overlays
rm -f $T/app.ap_; rc=0
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I $FW -I $T/shim/shim.apk -J $GEN -F $T/app.ap_ > $T/aapt.log 2>&1 || rc=$?
grep -v -E '^ResourceType W|^warning: (Package not found|string .* has no default translation)|^$' $T/aapt.log || true
[ $rc -eq 0 ] || { echo "aapt failed ($rc)" >&2; exit $rc; }
# one R for every library package: subclasses of the app's R classes (the JVM resolves static fields through
#    superclasses), instead of aapt --extra-packages, which writes a full 3 MB copy of R.java per package.
R=$GEN/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' $R
TYPES=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' $R)
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$p" = "$APP" ] && continue
  mkdir -p $GEN/${p//.//}
  { echo "package $p; public final class R {"; for t in $TYPES; do echo "  public static class $t extends $APP.R.$t {}"; done; echo "}"; } > $GEN/${p//.//}/R.java
done
