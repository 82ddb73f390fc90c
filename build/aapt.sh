#!/usr/bin/env bash
# Build step (run by Maven's generate-sources): puts each unpacked AAR's classes on the class paths,
# makes R for the app and every library package with Debian's aapt, writes the settings Robolectric
# reads, and makes the store stand-in's certificate and the trust store the JVM is given.
set -euo pipefail
T=$1 FRAMEWORK=$2
ROOT=$(cd "$(dirname "$0")/.." && pwd)
STORE=$ROOT/target/store
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$STORE"
res=() pkgs=()
for file in "$T"/aars/*.aar; do
  aar=${file%.aar}/
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  out="$T/classes"
  case $(basename "$file") in *.monitor-*|*.espresso-*|*.tracing-*) out="$T/test-classes" ;; esac
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out"
  done
  [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ] && res+=(-S "$aar"res)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && [ -d "$aar"res ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" "${res[@]}" -I "$FRAMEWORK" -F "$T/app.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.lorritor.paulinemusic
PROPS
if [ ! -f "$STORE/truststore.jks" ]; then
  hosts=$(awk '{for (i = 2; i <= NF; i++) printf "%sDNS:%s", (n++ ? "," : ""), $i}' "$ROOT/stubs/store/hosts")
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=music.example -addext "subjectAltName=$hosts" \
    -keyout "$STORE/key.pem" -out "$STORE/cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias store -file "$STORE/cert.pem" -keystore "$STORE/truststore.jks" \
    -storepass changeit >/dev/null
fi
