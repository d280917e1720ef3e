/*
 * Parses a UTF-8 plain-text response. Blank lines are dropped, and the leading run of all-digit
 * lines is joined into an integer code. The line after that run becomes the description and the
 * last line becomes the message. With no result class set, ApiResponse is requested from the
 * builder. A String class gets the raw text back, and an ApiResponse class is built and filled in.
 * A code outside the accept codes raises a business error that uses the description, or the
 * message if the description is empty.
 */
package com.netease.loginapi.http.reader;

import android.text.TextUtils;

import com.netease.loginapi.expose.URSException;
import com.netease.loginapi.http.ResponseReader;
import com.netease.loginapi.http.URSHttp;
import com.netease.loginapi.library.ApiResponse;
import com.netease.loginapi.util.Commons;
import com.netease.urs.android.http.HttpResponse;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class TextResponseReader implements ResponseReader {

    private static final Class ownerClass = TextResponseReader.class;
    private static final String newline = "\n";

    /**
     * A null input becomes an empty array. Lines made only of whitespace are removed. If nothing
     * was removed, the same array instance is returned rather than a copy.
     */
    private String[] filterBlankLines(String[] lines) {
        if (lines == null) {
            lines = new String[0];
        } else {
            ArrayList<String> filtered = new ArrayList<>(lines.length);
            for (String line : lines) {
                if (line.trim().length() != 0) {
                    filtered.add(line);
                }
            }
            if (filtered.size() != lines.length) {
                lines = filtered.toArray(new String[filtered.size()]);
            }
        }
        return lines;
    }

    /**
     * 解析头部连续的数字串作为返回码
     * @param lines 过滤空行后的文本响应行
     * @return 数字行的数量与拼接后的返回码
     */
    private int[] parseLeadingCode(String[] lines) throws NumberFormatException {
        // Collects trimmed all-digit lines until the first other line. For example,
        // ["4","12","ok"] gives "412", which returns {2, 412}. If the first line is not digits,
        // Integer.valueOf("") throws NumberFormatException, and so does a joined number too large
        // for an int.
        StringBuilder sb = new StringBuilder();
        int lineIndex = 0;
        Pattern code = Pattern.compile("\\d+");
        for (; lineIndex < lines.length; lineIndex++) {
            String line = lines[lineIndex].trim();
            if (code.matcher(line).matches()) {
                sb.append(line);
            } else {
                break;
            }
        }
        return new int[] {lineIndex, Integer.valueOf(sb.toString())};
    }

    @Override
    public Object read(URSHttp.HttpCommsBuilder<?, ?> comms, HttpResponse resp) throws URSException {
        if (comms == null) {
            throw URSException.ofRuntime(-1, "用于解析的Comms Reader为空");
        }

        Object result = null;
        try {
            String respText = resp.getResponseAsString("utf-8");
            // Empty or null text fails with IO code 1022 before the result class is examined.
            if(TextUtils.isEmpty(respText)){
                throw URSException.ofIO(1022, ownerClass+"The response is empty");
            }
            if(comms.getResultClass() == null) {
                // When the result class is missing, want(ApiResponse.class) is called on the
                // builder before the class is read back on the next line.
                comms.want(ApiResponse.class);
            }
            Class clazz = comms.getResultClass();

			// A String result class gets the whole text, blank lines included, with no code
			// parsing and no accept-code check.
			if(String.class.isAssignableFrom (clazz)){
				return respText;
			} else{
				// The text is split on "\n" only. Description and message lines are used
				// untrimmed, so a "\r" stays on them.
				String[] lines = filterBlankLines(respText.split(newline));
				if (lines.length == 0) {
					throw URSException.ofIO(1023, "文本响应信息错误[ "+ respText + " ]");
				}

				int endAt;
				int code;
				// 解析返回码 begin
				try {
					// endAt is the index of the first line that is not a code line.
					int[] codeSegs = parseLeadingCode(lines);
					endAt = codeSegs[0];
					code = codeSegs[1];
				} catch (NumberFormatException e) {
					// 无法解析code则直接报错
					throw URSException.ofIO(1023, "无法从文本响应信息中解析code[ " + respText + " ]");
				}
				// 解析返回码 end

				// the line after the code is the description, the last line the message
				String desc = null;
				String message = null;
				// For example, ["0","ok"] gives desc "ok" and a null message.
				// ["0","ok","x","done"] gives desc "ok" and message "done", and the middle lines
				// are ignored. If every line is digits, both stay null.
				if (lines.length > endAt) {
					desc = lines[endAt];
					if (lines.length > endAt + 1) {
						message = lines[lines.length - 1];
					}
				}

				if (ApiResponse.class.isAssignableFrom(clazz)) {
					try {
						// newInstance needs an accessible no-argument constructor. Any failure
						// here, including one thrown by a setter, becomes a runtime -1 error that
						// names the class.
						result = clazz.newInstance();
						((ApiResponse) result).setCode(code);
						((ApiResponse) result).setMessage(message);
						((ApiResponse) result).setDescription(desc);
					} catch (Exception e) {
						throw URSException.ofRuntime(-1, ownerClass + ":无法构造" + clazz.getCanonicalName());
					}
				} else {
					// Only ApiResponse types or String are supported, so any other result class is
					// rejected.
					throw URSException.ofRuntime(-1, ownerClass + ":不支持的构造类型" + clazz.getCanonicalName());
				}

				if (result != null) {
					if (!Commons.inArray(((ApiResponse) result).getCode(), comms.getAcceptCode())) {
						// The business exception prefers a non-empty description and falls back to
						// the message, which may be null.
						throw URSException.ofBisuness(code, TextUtils.isEmpty(desc) ? message : desc);
					}
					((ApiResponse) result).onResponseDecoded();
					return result;
				}
			}


        } catch (Exception e) {
            // Every exception, including the URSExceptions thrown inside the try, is routed
            // through throwError. The null below is reached only if throwError returns normally.
            URSException.throwError(e);
        }
        return null;
    }

    @Override
    public Object findBizError(HttpResponse resp) throws URSException {
        // This reader never extracts a separate business error and always returns null.
        return null;
    }

}
