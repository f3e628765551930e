#!/usr/bin/env bash
# Run by Maven at generate-sources: puts each AAR's classes.jar on the class path (compile scope in
# target/classes, test scope in target/test-classes), makes R with Debian's aapt for the app and
# every library package, and tells Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for scope in compile test; do
    out=classes; [ "$scope" = test ] && out=test-classes
    for aar in "$t"/aars/"$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$t/aar/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$OLDPWD/$aar")
        [ -f "$dir/classes.jar" ] && (cd "$t/$out" && jar xf "$OLDPWD/$dir/classes.jar")
        if [ "$scope" = compile ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
EOF
