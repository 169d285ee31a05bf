#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies
# into target/classes, makes R and the compiled resources with aapt, and
# compiles the native "keys" library.
# Arguments: framework-res.apk for aapt's -I, and the JDK home for JNI headers.
set -eu
framework=$1
java_home=$2
target=target
rm -rf "$target/classes" "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/aars" "$target/generated-sources/r" "$target/native"

res_args=(-S src/main/res)
packages=()
IFS=: read -r -a aars < "$target/aars.txt" || true
for aar in "${aars[@]}"; do
  dir="$target/aars/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml "${res_args[@]}" --extra-packages "$extra" \
  -I "$framework" -F "$target/resources.ap_"

gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$target/native/libkeys.so" src/main/cpp/keys.c

# The backend stand-in's TLS key and certificate for app-server.example, made once;
# the tests trust it (surefire's javax.net.ssl.trustStore).
[ -f "$target/backend.p12" ] || "$java_home/bin/keytool" -genkeypair -keystore "$target/backend.p12" \
  -storepass backend-pass -alias backend -keyalg RSA -validity 3650 \
  -dname CN=app-server.example -ext SAN=dns:app-server.example
