#!/usr/bin/env bash
# Android-archive step of the Maven build: puts each archive's classes on the class path and
# makes R and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" src/main/assets
# The backend stand-in's certificate (backend.example and the Directions host; the same keystore is
# the clients' trust store) and the hosts file that points those names at it (surefire's argLine).
[ -f "$T/backend.jks" ] || keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 36500 \
    -dname CN=backend.example -ext SAN=dns:backend.example,dns:maps.googleapis.com \
    -storetype PKCS12 -keystore "$T/backend.jks" -storepass backendpass -keypass backendpass
# BACKEND_ADDRESS picks another loopback address, so that separate test runs can serve side by side.
printf '127.0.0.1 localhost %s\n%s backend.example maps.googleapis.com\n' "$(hostname)" \
    "${BACKEND_ADDRESS:-127.0.0.1}" > "$T/hosts"
unpack() { # archive, classes folder
    local tmp; tmp=$(mktemp -d)
    unzip -qo "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    rm -rf "$tmp"
}
res_args=() packages=()
for aar in "$T"/aar/*.aar; do
    unpack "$aar" "$T/classes"
    dir="$T/aar-res/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$T"/aar-test/*.aar; do # the test scope holds the compile archives too
    [ -f "$T/aar/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/resources.ap_"
