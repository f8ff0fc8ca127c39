#!/bin/bash
# Android resource step for a plain-Maven build (no Gradle, no Android SDK); run by
# exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied every
# AAR dependency (compile and test scope) to target/aar/. Needs: aapt android-framework-res unzip.
#  - classes.jar (+ libs/*.jar) of each AAR -> target/classes, so javac and surefire see them
#  - aapt links src/main/res + every AAR's res/ against Debian's API-29 framework-res.apk
#    into target/resources.ap_, and writes the app's R.java + an R.java per AAR package
#  - a crude manifest merge and com/android/tools/test_config.properties for Robolectric
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target R=$PWD/target/generated-sources/r
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
rm -rf "$T/aar-x" "$R"
mkdir -p "$T/aar-x" "$T/classes" "$R" "$T/test-classes/com/android/tools"
res=() assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
for aar in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then
    # aapt2-only syntax that Debian's aapt (v1) rejects: <id/> tags, formats on android: attrs,
    # and forward @id/ references in layouts
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  # the AAR's <application> children (e.g. play-services' com.google.android.gms.version)
  awk '/<\/application>/{a=0} a; /<application/{a=!/\/>/}' "$d/AndroidManifest.xml" >> "$T/aar-x/application.xml"
done
rm -rf "$T/aar"   # copy-dependencies refills it; no stale AARs after a version change
touch "$T/aar-x/application.xml"
awk -v f="$T/aar-x/application.xml" '/<\/application>/{while ((getline l < f) > 0) print l} 1' \
  src/main/AndroidManifest.xml | sed "s/\${applicationId}/$app/g" > "$T/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$T/AndroidManifest.xml" -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$R" --output-text-symbols "$T" -F "$T/resources.ap_"
# R class of each AAR that uses resources: the fields its R.txt names, with the app's ids (as AGP does)
for d in "$T"/aar-x/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  mkdir -p "$R/${pkg//.//}"
  awk -v pkg="$pkg" 'NR == FNR { v[$2 " " $3] = $0; next }
    FNR == 1 { print "package " pkg ";\npublic final class R {" }
    !(($2 " " $3) in v) { next }
    $2 != t { if (t) print "  }"; t = $2; print "  public static final class " t " {" }
    { x = v[$2 " " $3]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", x); print "    public static " $1 " " $3 " = " x ";" }
    END { if (t) print "  }"; print "}" }' "$T/R.txt" "$d/R.txt" > "$R/${pkg//.//}/R.java"
done
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$T/AndroidManifest.xml" "$T/resources.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"
# self-signed certificate of the REST stand-in (stubs/server), trusted by the test JVM (pom argLine)
[ -f "$T/stub-server.jks" ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=api.example -ext san=dns:api.example,dns:server.example,dns:server.concrete-app.example,dns:pdf.concrete-app.example,dns:play.google.com \
  -keystore "$T/stub-server.jks" -storepass changeit -keypass changeit >/dev/null 2>&1
