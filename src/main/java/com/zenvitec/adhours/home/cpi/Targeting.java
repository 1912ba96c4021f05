package com.zenvitec.adhours.home.cpi;

import com.zenvitec.adhours.BilliApp;
import com.zenvitec.adhours.util.BilliUtil;

/**
 * Decides whether an offer is shown on this device from its target_app expression: package names
 * joined with & (and), | (or), - (not) and parentheses, each true when that package is installed.
 * For example "com.a&-com.b" means com.a is installed and com.b is not.
 */
public class Targeting {
    private final InstalledAppEvaluator evaluator;

    public Targeting(BilliApp app) {
        evaluator = new InstalledAppEvaluator(app);
    }

    /**
     * An empty expression targets every device; a malformed one targets none.
     */
    public boolean isTargetedApp(String targetApp) {
        if (targetApp == null || targetApp.trim().isEmpty()) {
            return true;
        }
        return evaluator.evaluateBoolean(targetApp);
    }

    private static class InstalledAppEvaluator extends BaseEvaluator {
        private final BilliApp app;

        InstalledAppEvaluator(BilliApp app) {
            this.app = app;
        }

        /**
         * Operands are package names, or "true"/"false" for parts already evaluated.
         */
        @Override
        protected Boolean parseOperand(String s) {
            String operand = s.trim();
            if ("true".equals(operand) || "false".equals(operand)) {
                return Boolean.valueOf(operand);
            }
            return BilliUtil.isInstalled(app, operand);
        }
    }
}
