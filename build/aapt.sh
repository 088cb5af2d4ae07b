#!/usr/bin/env bash
# Unpacks the aar dependencies (classes.jar into target/classes) and makes R and resources.ap_ with aapt.
set -e
target=$1; frameworkres=$2
mkdir -p "$target/classes" "$target/generated-sources/r"
res=(); packages=()
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$frameworkres" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
