#!/usr/bin/env bash
# Puts the library AARs' classes on the class path and links the app's and the libraries'
# resources with Debian's aapt into target/android/resources.ap_ and the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r $t/support-res $t/android/assets
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r $t/android/assets
cp -r src/main/assets/. $t/android/assets
res=()
packages=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -qo "$aar" -d "$dir"
    out=$t/classes
    case $name in androidx.test.*) out=$t/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d $out || [ $? -le 1 ]; fi
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    # The old support libraries' res clash with AndroidX's: their same-named resources serve them,
    # and their drawables fill in the few that AndroidX dropped.
    case $name in com.android.support.*|android.arch.*)
        for drawables in "$dir"/res/drawable*; do
            if [ -d "$drawables" ]; then
                mkdir -p $t/support-res/"$(basename "$drawables")"
                cp -n "$drawables"/* $t/support-res/"$(basename "$drawables")"/
            fi
        done
        continue ;;
    esac
    if [ -d "$dir/res" ]; then
        # aapt v1 syntax: ids as items, no format on android: attrs in styleables, @+id in layouts.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
            -e 's|(<attr name="android:[^"]*") format="[^"]*"|\1|g' \
            -e 's|<attr format="[^"]*" (name="android:[^"]*")|<attr \1|g' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." $t/android/assets; fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/android/resources.ap_ \
    -A $t/android/assets -S src/main/res "${res[@]}" -S $t/support-res

# Library code reads its own R: each library package gets an R whose classes extend the app's.
app=tortelin.tatilsayaci.android
rjava=$t/generated-sources/r/${app//.//}/R.java
sed -i 's/public static final class/public static class/' "$rjava"
classes=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$rjava")
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$p" = "$app" ] && continue
    dir=$t/generated-sources/r/${p//.//}
    mkdir -p "$dir"
    {
        echo "package $p;"
        echo "public final class R {"
        for c in $classes; do echo "    public static final class $c extends $app.R.$c {}"; done
        echo "}"
    } > "$dir/R.java"
done
