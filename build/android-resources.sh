#!/usr/bin/env bash
# Run by Maven (generate-sources): puts each AAR's classes on the class paths, merges the app's
# resources with the AARs' through Debian's aapt into target/resources.ap_ and the R classes, and
# tells Robolectric where the manifest and resources are.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t=$top/target
gen=$t/generated-sources/r
rm -rf "$t/aar" "$gen"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$gen"

main_aars=$(tr ':' '\n' < "$t/aar-main.txt")
res_args=(-S "$top/src/main/res")
pkgs=()
for aar in $(tr ':' '\n' < "$t/aar-test.txt"); do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    dest=$t/test-classes
    grep -qxF "$aar" <<< "$main_aars" && dest=$t/classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    [ "$dest" = "$t/classes" ] || continue
    if [ -d "$dir/res" ]; then
        # aapt v1 (against framework-res of API 29) needs these on the unpacked copies.
        find "$dir/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' \
            -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
            -e 's#[[:space:]]android:lStar="[^"]*"##g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay "${res_args[@]}" --extra-packages "$extra" \
    -M "$top/src/main/AndroidManifest.xml" -A "$top/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$t/resources.ap_"

# The committed R classes keep their values: aapt's copies are not compiled over them.
rm -f "$gen/com/example/teste/R.java" "$gen/androidx/drawerlayout/R.java"
# android:lStar was dropped above; ColorStateListInflaterCompat still reads its index.
grep -rl 'ColorStateListItem_lStar' "$gen" | xargs -r sed -i -E \
    's/^([[:space:]]*)public static (final )?int ColorStateListItem_lStar[[:space:]]*=[[:space:]]*([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \3;/'

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.example.teste
EOF

# A certificate for the named hosts that the tests serve on this machine (their trust store too).
if [ ! -f "$t/test-tls.p12" ]; then
    keytool -genkeypair -alias test -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore "$t/test-tls.p12" -storepass changeit -dname CN=mobile.radio.example \
        -ext SAN=dns:mobile.radio.example,dns:socket.radio.example >/dev/null 2>&1
fi
